/*
 * Supplies the app's user-facing text in Chinese or English. Each getter builds a two-element
 * array, with Chinese at index 0 and English at index 1, and returns the entry at the current
 * value of the static language field. Nothing is cached, so a change to that field shows up on the
 * very next call to any getter.
 */
package com.calmevel.android.project.ivc.util;

public class Strings {
    //app版本号
    public static String version = "HIST201214V01";
    /**
     * Each getter below uses these constants as its array index, with the Chinese text at 0 and
     * the English text at 1.
     */
    public static final int Language_Chinses=0;
    public static final int Language_English=1;
    /**
     * Shared mutable selection read on every getter call. It starts on Chinese, and any value
     * other than 0 or 1 makes each getter throw ArrayIndexOutOfBoundsException.
     */
    public static int language=Language_Chinses;
    public static String getFrameSkip(){
        // Example: with language set to Language_English (1) this returns "frameskip"; with the
        // default 0 it returns the Chinese entry.
        return new String[]{"跳帧","frameskip"}[language];
    }

    public static String getHidden(){
        // In English mode this returns "close", the same text as getCloseText, so the two cannot
        // be told apart by the string alone there.
        return new String[]{"隐藏","close"}[language];
    }

    public static String getLocked(){
        return new String[]{"锁头","locked"}[language];
    }

    public static String getFollow(){
        return new String[]{"跟随","follow"}[language];
    }



    public static String getTrackerNotReady(){
        return new String[]{"跟踪器准备中...","Tracker is not ready..."}[language];
    }

    public static String getLanguage(){
        return new String[]{"语言","Language"}[language];
    }

    public static String getRestartDeviceHint(){
        return new String[]{"设置完成重启设备生效!","restart the device to take effect!"}[language];
    }

    public static String getSetupComplete(){
        return new String[]{"设置完成!","setup complete!"}[language];
    }

    public static String getAutoCruise(){
        return new String[]{"自动巡航","AutoCruise"}[language];
    }
    public static String getAimingView(){
        return new String[]{"瞄准图","aiming view"}[language];
    }
    public static String getGeneralTrackingMode(){
        return new String[]{"特征点跟踪模式","General_Tracking"}[language];
    }
    public static String getDistanceInfo(){
        return new String[]{"测距信息","Distance Information"}[language];
    }
    public static String getCarTrackingMode(){
        return new String[]{"检测车跟踪模式","Car_Tracking"}[language];
    }
    public static String getHumanTrackingMode(){
        return new String[]{"检测人跟踪模式","Human_Tracking"}[language];
    }
    public static String getLockModel(){
        return new String[]{"云台模式","lockModel"}[language];
    }
    public static String getIpChangeSuccess(){
        return new String[]{"IP修改成功","Success"}[language];
    }
    public static String getOn(){
        return new String[]{"开","On"}[language];
    }
    public static String getSetIpAddress() {
        return new String[]{"修改网络IP","Set IPAddress"}[language];
    }
    public static String getNight(){
        return new String[]{"黑夜","night"}[language];
    }

    public static String getCancel(){
        return new String[]{"取消","cancel"}[language];
    }

    public static String getNoVideoStreamMessage(){
        return new String[]{"未检测到视频流，点击刷新重试！！","No video stream,refresh and try again"}[language];
    }

    public static String getNoTFCardMessage(){
        return new String[]{"未检测到TF卡","NOTFCard"}[language];
    }

    public static String getClickScreenHint(){
        return new String[]{"单击屏幕可选择跟踪目标!","Click the screen to select the target to track"}[language];
    }

    public static String getShowText(){
        // In English this returns "open", the same as getOpen, while the two Chinese entries
        // differ.
        return new String[]{"显示","open"}[language];
    }

    public static String getDayNight(){
        return new String[]{"日夜模式","day&night"}[language];
    }

    public static String getDay(){
        return new String[]{"日光","day"}[language];
    }

    public static String getPhotoResolution(){
        return new String[]{"拍照分辨率","Photo Resolution"}[language];
    }

    public static String getVideoResolution(){
        return new String[]{"录像分辨率","Video Resolution"}[language];
    }

    public static String getAutoCruiseStartingText(){
        return new String[]{"正在开启自动巡航..","AutoCruise..."}[language];
    }

    public static String getOpen(){
        return new String[]{"开启","open"}[language];
    }

    public static String getIpNullMessage(){
        return new String[]{"ip不能为空","IP cannot be null"}[language];
    }
    public static String getToggle(){
        return new String[]{"切换","toggle"}[language];
    }

    public static String getCloseText(){
        return new String[]{"关闭","close"}[language];
    }


    public static String getAutoCruiseClosing(){
        return new String[]{"关闭自动巡航..","AutoCruise close..."}[language];
    }
    public static String getOff(){
        return new String[]{"关","Off"}[language];
    }

}
