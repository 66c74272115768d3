/*
 * Holds settings for video and telemetry streams: a push URL, format and model, video and
 * telemetry server addresses and ports, several open* values, an online value and box name, serial
 * and version. Every number is boxed, so a value never set stays null rather than 0. Getters
 * return the stored references and setters replace them, with no validation or derived values.
 */
package com.calmevel.android.project.http.modle.entity;

import java.util.List;

public class VideoList {
    /**
     * Integer rather than int: callers must check for null before unboxing, since auto-unboxing a
     * null throws NullPointerException.
     */
    private Integer openImgRtp;
    private Integer taskId;
    private String videoPushUrl;
    private Integer videoPushModel;
    private String videoFormat;
    private String boxVersion;
    /**
     * Ports are boxed Integers with no range check, and stay null until set.
     */
    private Integer videoServerPort;
    /**
     * Server addresses are plain strings paired with the Integer ports; nothing here joins or
     * validates them.
     */
    private String videoServerIp;
    /**
     * The element type is unknown; when filled by Gson, elements come back as generic forms such
     * as maps, strings and Doubles, so callers must cast each one.
     */
    private List<?> loadTypes;
    private Integer openTelemeterStorage;
    /**
     * Long, and nullable like the Integers; this class fixes no unit for it.
     */
    private Long startTime;
    private Integer telemetryServerPort;
    private Integer openRealModel;
    private String boxSn;
    private Integer videoAutoPush;
    private Integer openVideoStorage;
    private Integer openVideoSort;
    private String telemetryServerIp;
    private Integer onLine;
    private String boxName;

    public String getBoxName() {
        return boxName;
    }

    public String getBoxSn() {
        return boxSn;
    }

    public String getBoxVersion() {
        return boxVersion;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<?> getLoadTypes() {
        return loadTypes;
    }

    public Integer getOnLine() {
        return onLine;
    }

    public Integer getOpenImgRtp() {
        return openImgRtp;
    }

    public Integer getOpenRealModel() {
        return openRealModel;
    }

    public Integer getOpenTelemeterStorage() {
        return openTelemeterStorage;
    }

    public Integer getOpenVideoSort() {
        return openVideoSort;
    }

    public Integer getOpenVideoStorage() {
        return openVideoStorage;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public String getTelemetryServerIp() {
        return telemetryServerIp;
    }

    public Integer getTelemetryServerPort() {
        return telemetryServerPort;
    }

    public Integer getVideoAutoPush() {
        return videoAutoPush;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public Integer getVideoPushModel() {
        return videoPushModel;
    }

    public String getVideoPushUrl() {
        return videoPushUrl;
    }

    public String getVideoServerIp() {
        return videoServerIp;
    }

    public Integer getVideoServerPort() {
        return videoServerPort;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public void setBoxSn(String boxSn) {
        this.boxSn = boxSn;
    }

    public void setBoxVersion(String boxVersion) {
        this.boxVersion = boxVersion;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setLoadTypes(List<?> loadTypes) {
        this.loadTypes = loadTypes;
    }

    public void setOnLine(Integer onLine) {
        this.onLine = onLine;
    }

    public void setOpenImgRtp(Integer openImgRtp) {
        this.openImgRtp = openImgRtp;
    }

    public void setOpenRealModel(Integer openRealModel) {
        this.openRealModel = openRealModel;
    }

    public void setOpenTelemeterStorage(Integer openTelemeterStorage) {
        this.openTelemeterStorage = openTelemeterStorage;
    }

    public void setOpenVideoSort(Integer openVideoSort) {
        this.openVideoSort = openVideoSort;
    }

    public void setOpenVideoStorage(Integer openVideoStorage) {
        this.openVideoStorage = openVideoStorage;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public void setTelemetryServerIp(String telemetryServerIp) {
        this.telemetryServerIp = telemetryServerIp;
    }

    public void setTelemetryServerPort(Integer telemetryServerPort) {
        this.telemetryServerPort = telemetryServerPort;
    }

    public void setVideoAutoPush(Integer videoAutoPush) {
        this.videoAutoPush = videoAutoPush;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setVideoPushModel(Integer videoPushModel) {
        this.videoPushModel = videoPushModel;
    }

    public void setVideoPushUrl(String videoPushUrl) {
        this.videoPushUrl = videoPushUrl;
    }

    public void setVideoServerIp(String videoServerIp) {
        this.videoServerIp = videoServerIp;
    }

    public void setVideoServerPort(Integer videoServerPort) {
        this.videoServerPort = videoServerPort;
    }
}
