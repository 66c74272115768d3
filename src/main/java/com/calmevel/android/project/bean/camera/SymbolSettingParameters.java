/*
 * Holds on/off flags for marks shown on the infrared view: aim, centre range, centre temperature,
 * TCP link and codec mode. Aim, range and temperature start off while TCP and codec start on. Each
 * flag is read and set on its own, so turning one on never changes another.
 */
package com.calmevel.android.project.bean.camera;

/**
 *  红外界面标识设置
 */
public class SymbolSettingParameters {
    /**
     * 瞄准是展示
     */
    private boolean hasAimOpen = false;
    /**
     * 中心点测距展示
     */
    private boolean hasRangeOpen = false;
    /**
     * 中心点测温展示
     */
    private boolean hasTempOpen = false;
    /**
     * tcp 链接展示
     */
    private boolean hasTcpOpen = true;
    /**
     * 编码模式
     */
    private boolean hasCodecOpen = true;

    public boolean isHasAimOpen() {
        return hasAimOpen;
    }
    public boolean isHasRangeOpen() {
        return hasRangeOpen;
    }

    /**
     * Returns true on a fresh instance, unlike the aim, range and temperature getters.
     */
    public boolean isHasTcpOpen() {
        return hasTcpOpen;
    }
    public boolean isHasTempOpen() {
        return hasTempOpen;
    }
    public boolean isHasCodecOpen() {
        return hasCodecOpen;
    }

    public void setHasAimOpen(boolean hasAimOpen) {
        this.hasAimOpen = hasAimOpen;
    }

    public void setHasCodecOpen(boolean hasCodecOpen) {
        this.hasCodecOpen = hasCodecOpen;
    }
    public void setHasRangeOpen(boolean hasRangeOpen) {
        this.hasRangeOpen = hasRangeOpen;
    }

    public void setHasTcpOpen(boolean hasTcpOpen) {
        this.hasTcpOpen = hasTcpOpen;
    }
    public void setHasTempOpen(boolean hasTempOpen) {
        this.hasTempOpen = hasTempOpen;
    }

}
