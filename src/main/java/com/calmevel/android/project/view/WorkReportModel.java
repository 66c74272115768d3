/*
 * Holds the values of one work report: the work time as text and as start and end longs, user and
 * nickname, crop, block, spray width and dosage, total flow, drone id, two area values, a work
 * area, progress, and two lists of coordinate points. Every field is set and read through its own
 * setter and getter. The only derived value is getTotalFlowCapTwo, which formats totalFlowCap as
 * text.
 */
package com.calmevel.android.project.view;

import com.raltatix.services.android.lib.coordinate.LatLongAlt;

import java.text.DecimalFormat;
import java.util.List;

public class WorkReportModel {
    /**
     * 作业时间
     */
    private String flyTime;
    /**
     * The start and end times are stored exactly as given; this class does not convert or check
     * them.
     */
    private long startFlyTime;
    private long endFlyTime;
    private String username;
    private String nickname;
    private String cropName;
    private String blockid;
    private float spray_width;
    private float sprayDosage;
    private float totalFlowCap;
    private String droneId;
    private double obArea;
    private double groundArea;

    /**
     * Unlike the other area values, this one is an int, so any fraction is lost before it gets
     * here.
     */
    private int workArea;
    private double completeProgress;

    /**
     * Both point lists are stored by reference, so later changes made by the caller show up
     * through the getters.
     */
    private List<LatLongAlt> noramalPoints;
    private List<LatLongAlt> pumpPoints;

    public String getBlockid() {
        return blockid;
    }

    public double getCompleteProgress() {
        return completeProgress;
    }

    public String getCropName() {
        return cropName;
    }

    public String getDroneId() {
        return droneId;
    }

    public long getEndFlyTime() {
        return endFlyTime;
    }

    public String getFlyTime() {
        return flyTime;
    }

    public double getGroundArea() {
        return groundArea;
    }

    public String getNickname() {
        return nickname;
    }

    public List<LatLongAlt> getNoramalPoints() {
        return noramalPoints;
    }

    public double getObArea() {
        return obArea;
    }

    public List<LatLongAlt> getPumpPoints() {
        return pumpPoints;
    }

    public float getSprayDosage() {
        return sprayDosage;
    }

    public float getSpray_width() {
        return spray_width;
    }

    public long getStartFlyTime() {
        return startFlyTime;
    }

    public float getTotalFlowCap() {
        return totalFlowCap;
    }

    /**
     * DecimalFormat "0.00" always gives two decimals, using the default locale's separator and
     * half-even rounding. Example: 3.456f gives "3.46" and 2f gives "2.00".
     */
    public String getTotalFlowCapTwo() {
        return new DecimalFormat("0.00").format(totalFlowCap);
    }

    public String getUsername() {
        return username;
    }

    public int getWorkArea() {
        return workArea;
    }

    public void setCompleteProgress(double completeProgress) {
        this.completeProgress = completeProgress;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setDroneId(String droneId) {
        this.droneId = droneId;
    }

    public void setEndFlyTime(long endFlyTime) {
        this.endFlyTime = endFlyTime;
    }

    public void setFlyTime(String flyTime) {
        this.flyTime = flyTime;
    }

    public void setGroundArea(double groundArea) {
        this.groundArea = groundArea;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoramalPoints(List<LatLongAlt> noramalPoints) {
        this.noramalPoints = noramalPoints;
    }

    public void setObArea(double obArea) {
        this.obArea = obArea;
    }

    public void setPumpPoints(List<LatLongAlt> pumpPoints) {
        this.pumpPoints = pumpPoints;
    }

    public void setSprayDosage(float sprayDosage) {
        this.sprayDosage = sprayDosage;
    }

    public void setSpray_width(float spray_width) {
        this.spray_width = spray_width;
    }

    public void setStartFlyTime(long startFlyTime) {
        this.startFlyTime = startFlyTime;
    }

    public void setTotalFlowCap(float totalFlowCap) {
        this.totalFlowCap = totalFlowCap;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkArea(int workArea) {
        this.workArea = workArea;
    }
}
