/*
 * Six on/off flags for the readings named in the field comments, with plain getters and setters.
 * Nothing ties the flags together; each setter changes only its own field.
 */
package com.calmevel.android.project.http.modle.entity;

public class HomeData {
    /**
     * speedFlag alone starts true; the other flags take Java's default false, so a fresh instance
     * enables only speed.
     */
    private boolean speedFlag=true;
    private boolean altFlag;//飞行高度
    private boolean areaFlag;//作业面积
    private boolean disFlag;//作业距离
    private boolean flowFlag;//喷洒流量
    private boolean doseFlag;//喷洒药量

    public boolean isAltFlag() {
        return altFlag;
    }

    public boolean isAreaFlag() {
        return areaFlag;
    }

    public boolean isDisFlag() {
        return disFlag;
    }

    public boolean isDoseFlag() {
        return doseFlag;
    }

    public boolean isFlowFlag() {
        return flowFlag;
    }

    public boolean isSpeedFlag() {
        return speedFlag;
    }

    public void setAltFlag(boolean altFlag) {
        this.altFlag = altFlag;
    }

    public void setAreaFlag(boolean areaFlag) {
        this.areaFlag = areaFlag;
    }

    public void setDisFlag(boolean disFlag) {
        this.disFlag = disFlag;
    }

    public void setDoseFlag(boolean doseFlag) {
        this.doseFlag = doseFlag;
    }

    public void setFlowFlag(boolean flowFlag) {
        this.flowFlag = flowFlag;
    }

    public void setSpeedFlag(boolean speedFlag) {
        this.speedFlag = speedFlag;
    }
}
