/*
 * Holds app-wide switches and settings as public static fields that any code reads and assigns
 * directly, with no getters or setters. Values last for the life of the loaded class, and no code
 * here resets them. Most booleans start false. isMain, isVideo, isCancelFix, isPsw, isHead,
 * isDotNet, isCreate, isQueryTask, isNeedCheck, flag, isMulti, isShortBand, isSpeek, isZorder and
 * isGetGm start true.
 */
package org.britevel.services.android.impl.communication.model;

/**
 * 全局变量
 */

public final class Global {

    public static boolean isMain = true;
    public static boolean isRTKB;
    public static boolean isRTKA;
    public static boolean isSdr;
    public static boolean isSdrC;
    public static boolean isShow;
    public static boolean isTM;
    public static boolean isTF;
    public static boolean isTB;
    public static boolean isRTCM;
    public static boolean isCruise;
    public static boolean isSmart;
    public static boolean isSplitRoute;
    public static boolean isEditable;
    public static boolean isAdB;

    public static boolean is906B;

    public static boolean isF9p;

    public static boolean isAdF;
    public static boolean isSendMission;
    public static boolean isAdjustAb;

    public static boolean isVideo = true;
    public static boolean is482;
    public static boolean is5GConected;

    public static boolean isMoveMode;
    public static boolean isBreakMove;
    public static boolean isFpvAuto;

    public static boolean isHelpMode;

    public static boolean isCancelFix = true;
    public static boolean isPsw = true;

    public static int bitsrteam;
    public static boolean isShortFly;
    public static boolean isExtralDeviceOn;
    public static boolean isAutoRtsp;
    /** Attitude-mode build (set at start-up for image type 2). */
    public static boolean isAtti;
    /**
     * Starts with a fixed literal and is independent of APiData's fcId field, so setting one does
     * not change the other.
     */
    public static String fcid = "002300403437510235393735";
    /**
     * dotVersion and flight_state start at -1 rather than 0 until assigned.
     */
    public static int dotVersion = -1;
    public static int t20Source;

    public static boolean isOpen;
    public static boolean isFlashOn;
    public static boolean isLocalTts;
    public static boolean isOffline;
    public static boolean isHead = true;
    public static boolean isStation;
    public static boolean isArmed;
    public static boolean isSend;
    public static boolean isParams;
    public static boolean isRadio;
    public static boolean isDotNet = true;

    public static boolean isCreate = true;
    public static boolean isQueryTask = true;
    public static boolean isRefeshLog;
    public static boolean isNeedCheck=true;


    /**
     * Compile-time constants, so uses elsewhere are inlined. count below starts at BAUD_1, 57600,
     * and code may assign BAUD_2, 115200, or any other int.
     */
    public static final int BAUD_1 = 57600;
    public static final int BAUD_2 = 115200;

    public static int count = BAUD_1;

    public static boolean flag=true;
    public static long delay;

    public static int flight_state=-1;

    public static int frame_count;
    public static boolean isMulti = true;
    public static boolean isTaskEditable;

    public static int USERID;
    /**
     * token and IP start empty rather than null, while PORT and USERID start at 0.
     */
    public static String token = "";
    public static boolean isRequest;

    public static String IP = "";

    public static int PORT;

    /**
     * Not final, so code can replace this default value at run time.
     */
    public static String serBackUp = "https://api.backup.example";
    public static boolean isShortBand = true;
    public static boolean isSpeek = true;
    public static boolean isZorder = true;


    public static boolean isShortC;

    public static boolean isGetGm=true;
}
