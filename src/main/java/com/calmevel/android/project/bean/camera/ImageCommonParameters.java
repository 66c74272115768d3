/*
 * Holds one set of image settings: day/night mode, white balance, image-enhancement detail, focus
 * mode and a profile index. Each field starts with a default and is read or replaced through its
 * own getter and setter, with no checks between fields.
 */
package com.calmevel.android.project.bean.camera;

import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;

public class ImageCommonParameters {
    public ImageCommonParameters() {
    }

    /**
     * 昼夜模式
     */
    private DayNightMode dayNightMode =   DayNightMode.COLOR;
    /**
     * 白平衡
     */
    private WhiteBalance whiteBalance = WhiteBalance.AUTO;
    /**
     * 图像增强
     */
    private PhotographDetail photographDetail = new PhotographDetail();
    /**
     * 对焦模式
     */
    private FocusMode focusMode = FocusMode.AUTO;

    /**
     * Profile 模式
     */
    private int profileIndex = -1 ;

    public DayNightMode getDayNightMode() {
        return dayNightMode;
    }

    public FocusMode getFocusMode() {
        return focusMode;
    }

    /**
     * Returns the held object itself, so changes a caller makes to it also change these settings.
     */
    public PhotographDetail getPhotographDetail() {
        return photographDetail;
    }

    /**
     * Stays -1 until setProfileIndex is called, so a caller can tell an unset profile from index
     * 0.
     */
    public int getProfileIndex() {
        return profileIndex;
    }

    public WhiteBalance getWhiteBalance() {
        return whiteBalance;
    }

    public void setDayNightMode(DayNightMode dayNightMode) {
        this.dayNightMode = dayNightMode;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    /**
     * The reference is stored as given, and null is not rejected.
     */
    public void setPhotographDetail(PhotographDetail photographDetail) {
        this.photographDetail = photographDetail;
    }

    public void setProfileIndex(int profileIndex) {
        this.profileIndex = profileIndex;
    }

    public void setWhiteBalance(WhiteBalance whiteBalance) {
        this.whiteBalance = whiteBalance;
    }
}
