/*
 * Measures this app's network traffic from Android TrafficStats per-UID byte counters and, from
 * the receive rate, picks a stream id to request from a camera. initRxTx must run first: it
 * resolves the UID and seeds two pairs of counter baselines that updateData and updateTrafficStats
 * each advance on every call. updateTrafficStats rescans the rate at least five seconds apart;
 * when the chosen id changes and Global.isAutoRtsp is set it sends a stream command and
 * reschedules the caller's Runnable, and every two minutes it may resend a step-up id. All state
 * is static and shared.
 */
package com.calmevel.android.project.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Handler;
import android.util.Log;

import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.ivc.util.UDPConnect;
import com.raltatix.services.android.lib.gimal.GimalPacket;

import java.util.Arrays;
import java.util.Locale;

import org.britevel.services.android.impl.communication.model.Global;

public class TrafficStatsUtils {
    /**
     * Baselines for updateTrafficStats; each call measures from them and then moves them to the
     * current counters.
     */
    private static long txBytesBase;
    private static long rxBytesBase;
    /**
     * Separate baselines for updateData, so the two methods do not disturb each other's deltas.
     */
    private static long txBytesSnapshot;
    private static long rxBytesSnapshot;
    /**
     * Stays -1 until initRxTx sets it from getApplicationUid, which also returns -1 when the
     * package lookup fails.
     */
    private static int appUid = -1;
    /**
     * Last id the scan settled on, or the step-up id after a two-minute resend; -1 after initRxTx.
     */
    public static int lastStreamId = -1;
    private static int computedStreamId = -1;
    /**
     * Divisor for the rates in updateTrafficStats, in milliseconds; its kbps figures assume calls
     * this far apart.
     */
    public static long INTERVAL = 5000;

    /**
     * When set, the next updateTrafficStats call reschedules the Runnable and clears the flag.
     */
    public static boolean isSwitch;

    public static long lastTxTime = 0l;//上次串流发送时间
    /**
     * Time of the last rate scan; a new scan runs only once five seconds have passed since it.
     */
    public static long lastTxTimeScan;
    private static final double[] spareSamples = new double[5];
    /**
     * Ring buffer for filter; it starts as zeros, so until five values have been given those zeros
     * take part in the median.
     */
    private static final double[] samples = new double[5];
    private static int sampleIndex = 0;

    /**
     * 格式化字节数为带单位的字符串
     *
     * @param bytes 字节数
     * @return 格式化后的字符串
     */
    private static String formatBytes(long bytes) {
        // Thresholds use powers of 1024, e.g. 1536 gives "1.50 KB"; a negative value falls in the
        // first branch and prints as plain bytes.
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2f KB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024));
        } else {
            return String.format(Locale.US, "%.2f GB", bytes / (1024.0 * 1024 * 1024));
        }
    }

    public static double filter(double newValue) {
        // Overwrites the oldest sample, then returns the median of the five from a sorted copy,
        // leaving the ring order intact; e.g. samples 1, 9, 3, 7, 5 give 5.
        samples[sampleIndex] = newValue;
        sampleIndex = (sampleIndex + 1) % 5;
        double[] sortedSamples = Arrays.copyOf(samples, 5);
        Arrays.sort(sortedSamples);
        return sortedSamples[2];
    }

    public static void restart(Runnable runnable, Handler handler) {
        // Removing first leaves at most one pending post of this Runnable, so repeated calls push
        // its run to 500 ms after the latest call instead of stacking runs.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    public static String updateData() {
        long rxBytes = TrafficStats.getUidRxBytes(appUid);
        long txBytes = TrafficStats.getUidTxBytes(appUid);

        // These are byte deltas since the previous updateData call or initRxTx, not per-second
        // rates.
        long rxSpeed = rxBytes - rxBytesSnapshot;
        long txSpeed = txBytes - txBytesSnapshot;

        String str = String.format(Locale.getDefault(), "Up Data: %s\nDown Data: %s", formatBytes(txSpeed), formatBytes(rxSpeed));

        rxBytesSnapshot = rxBytes;
        txBytesSnapshot = txBytes;
        return str;
    }

    /**
     * 获取当前应用程序的UID
     *
     * @return 应用程序UID
     */
    public static int getApplicationUid() {
        try {
            ApplicationInfo applicationInfo = BaseApp.getInstance().getPackageManager().getApplicationInfo(BaseApp.getInstance().getPackageName(), 0);
            return applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取指定 UID 的应用程序的总接收字节数
     *
     * @param uid 应用程序的UID
     * @return 总接收字节数
     */
    public static long getUidRxBytes(int uid) {
        return TrafficStats.getUidRxBytes(uid);
    }

    /**
     * 获取指定 UID 的应用程序的总发送字节数
     *
     * @param uid 应用程序的UID
     * @return 总发送字节数
     */
    public static long getUidTxBytes(int uid) {
        return TrafficStats.getUidTxBytes(uid);
    }

    /**
     * 初始化接收和发送流量统计数据
     */
    public static void initRxTx() {
        appUid = getApplicationUid();
        rxBytesBase = getUidRxBytes(appUid);
        txBytesBase = getUidTxBytes(appUid);
        txBytesSnapshot = txBytesBase;
        rxBytesSnapshot = rxBytesBase;
        lastTxTimeScan = lastTxTime = System.currentTimeMillis();
        lastStreamId = -1;
    }

    public static String updateTrafficStats(int typeStream, Runnable runnable,
                                            Handler handler, int videoWidth, int videoHeight,
                                            String decodeFps, String dropFrameRate) {

        long txBytes = getUidTxBytes(appUid);
        long rxBytes = getUidRxBytes(appUid);

        // Deltas are since the previous call to this method; dividing by INTERVAL in seconds and
        // multiplying by 8/1024 gives kbps, e.g. 64000 bytes over 5 s is 12800 B/s, or 100 kbps.
        long rxBytesDiff = rxBytes - rxBytesBase;
        double rxBytesPerSecond = rxBytesDiff / (INTERVAL / 1000d);
        double rxKbps = rxBytesPerSecond * 8 / 1024;

        double txBytesDiff = txBytes - txBytesBase;
        double txBytesPerSecond = txBytesDiff / (INTERVAL / 1000d);
        double txKbps = txBytesPerSecond * 8 / 1024;

        int reStream = -1;


        //每5s作速度扫描
        if ((System.currentTimeMillis() - lastTxTimeScan) >= 5000) {
            // For typeStream 4 higher rates map to lower ids; the 100 kbps example falls in the 80
            // to 250 band and picks 11. A negative rate matches no band and leaves
            // computedStreamId as it was.
            if (typeStream == 4) {
                if (rxKbps >= 0 && rxKbps < 80) {
                    computedStreamId = 12;
                } else if (rxKbps >= 80 && rxKbps < 250) {
                    computedStreamId = 11;
                } else if (rxKbps >= 250 && rxKbps < 400) {
                    computedStreamId = 9;
                } else if (rxKbps >= 400 && rxKbps < 1024) {
                    computedStreamId = 7;
                } else if (rxKbps >= 1024 && rxKbps < 2560) {
                    computedStreamId = 5;
                } else if (rxKbps >= 2560 && rxKbps < 4500) {
                    computedStreamId = 2;
                } else if (rxKbps >= 4500) {
                    computedStreamId = 0;
                }

                // reStream is the id of the next faster band after lastStreamId, e.g. 5 steps to
                // 2; 9 keeps the default 7, and 0, -1 or any unlisted id gives -1, so no step-up
                // is sent.
                reStream = 7;
                if (lastStreamId == 2) {
                    reStream = 0;
                } else if (lastStreamId == 5) {
                    reStream = 2;
                } else if (lastStreamId == 7) {
                    reStream = 5;
                } else if (lastStreamId == 9) {
                    // keeps 7
                } else if (lastStreamId == 11) {
                    reStream = 9;
                } else if (lastStreamId == 12) {
                    reStream = 11;
                } else {
                    reStream = -1;
                }


            } else if (typeStream == 2) {
                // For typeStream 2 ids 13, 12, 11 and 8 cover the bands below 900 kbps, then 0, 1,
                // 3, 5 and 7 rise with the rate.
                if (rxKbps >= 0 && rxKbps < 80) {
                    computedStreamId = 13;
                } else if (rxKbps >= 80 && rxKbps < 120) {
                    computedStreamId = 12;
                } else if (rxKbps >= 120 && rxKbps < 450) {
                    computedStreamId = 11;
                } else if (rxKbps >= 450 && rxKbps < 900) {
                    computedStreamId = 8;
                } else if (rxKbps >= 900 && rxKbps < 1500) {
                    computedStreamId = 0;
                } else if (rxKbps >= 1500 && rxKbps < 3500) {
                    computedStreamId = 1;
                } else if (rxKbps >= 3500 && rxKbps < 5500) {
                    computedStreamId = 3;
                } else if (rxKbps >= 5500 && rxKbps < 8600) {
                    computedStreamId = 5;
                } else if (rxKbps >= 8600) {
                    computedStreamId = 7;
                }

                reStream = 7;
                // Steps lastStreamId to the id of the next faster band for typeStream 2, e.g. 8 to
                // 0 and 3 to 5; 5 keeps 7, while 7 or -1 gives -1.
                if (lastStreamId == 0) {
                    reStream = 1;
                } else if (lastStreamId == 1) {
                    reStream = 3;
                } else if (lastStreamId == 3) {
                    reStream = 5;
                } else if (lastStreamId == 5) {
                    // keeps 7
                } else if (lastStreamId == 8) {
                    reStream = 0;
                } else if (lastStreamId == 11) {
                    reStream = 8;
                }else if (lastStreamId == 12) {
                    reStream = 11;
                }else if (lastStreamId == 13) {
                    reStream = 12;
                } else {
                    reStream = -1;
                }
            }

            // A command goes out only when the chosen id changes; the same id is sent three times,
            // then the Runnable is rescheduled. With Global.isAutoRtsp off nothing is sent, yet
            // lastStreamId still follows the computed id below.
            if (lastStreamId != computedStreamId) {
                if (Global.isAutoRtsp) {
                    sendStreamCommand(computedStreamId, typeStream);
                    sendStreamCommand(computedStreamId, typeStream);
                    sendStreamCommand(computedStreamId, typeStream);

                    restart(runnable, handler);
                }

            }

            // For any other typeStream computedStreamId is not recomputed, so this copies its
            // previous value.
            lastStreamId = computedStreamId;
            lastTxTimeScan = System.currentTimeMillis();//更新时间

        }

        // 计算时间差
        if ((System.currentTimeMillis() - lastTxTime) >= (60  * 2 * 1000) && Global.isAutoRtsp) {
            // reStream is set only in a call where the scan above ran, so a resend here needs both
            // timers due in the same call; otherwise the Runnable is just rescheduled and the
            // two-minute timer restarts.
            if (reStream >= 0) {
                lastStreamId = reStream;
                sendStreamCommand(reStream, typeStream);
                sendStreamCommand(reStream, typeStream);
                sendStreamCommand(reStream, typeStream);
            }
            restart(runnable, handler);
            lastTxTime = System.currentTimeMillis();//重新更新心跳时间
        }
        if (isSwitch) {
            restart(runnable, handler);
            isSwitch = false;
        }
        String str = String.format(Locale.getDefault(), "Rx Speed: %.2f kbps\nTx Speed: %.2f kbps", rxKbps, txKbps);
        // Moving the baselines here makes the next call measure only traffic counted after this
        // one.
        rxBytesBase = rxBytes;
        txBytesBase = txBytes;
        return str;
    }

    private static void sendStreamCommand(int streamId, int codecID) {
        // codecID 4 sends a single GimalPacket with command code 47 and the id, cast to a byte, in
        // param4.
        if (codecID == 4) {
            GimalPacket packet = new GimalPacket();

            packet.cmdCode = 47;
            packet.param4 = (byte) streamId;

            byte[] packetData = packet.packData();
            Log.d("ghhh", "streamId=" + streamId);
            BaseApp.getInstance().writeLog("streamId=" + streamId);
            UDPConnect.setToIVC4Camera(packetData);
        } else if (codecID == 2) {
            // For codecID 2 two text commands are built, one carrying the stream choice and one
            // format command; any other codecID sends nothing.
            String streamingCmd = "";
            String formatCmd = null;
            if (streamId < 8) {
                // Ids 0 to 7 are written one higher, so id 0 is sent as digit 1.
                streamId++;
                streamingCmd = "#tpPD6wBIT0" + streamId + "0000";
                formatCmd = "#TPUD2wVID21";
            } else {
                Log.d("ghhh", "streamIdTop=" + streamId);
                String resolution = "";
                // Ids 8 to 13 each pick a four-character resolution code; ids up to 11 pair with
                // one format command and 12 to 13 with another.
                if (streamId == 8) {
                    resolution = "0512";
                } else if (streamId == 9) {
                    resolution = "0400";
                } else if (streamId == 10) {
                    resolution = "0300";
                } else if (streamId == 11) {
                    resolution = "0200";
                } else if (streamId == 12) {
                    resolution = "0100";
                } else if (streamId == 13){
                    resolution = "0050";
                }
                streamingCmd = "#tpPD6wBITK0" + resolution;
                if (streamId <= 11) {
                    formatCmd = "#TPUD2wVID23";
                }
                if(streamId >= 12 && streamId <= 13){
                    formatCmd = "#TPUD2wVID24";
                }
            }
            DataUtils dataUtils = DataUtils.INSTANCE;
            // Each command gets the Add_Check result of its own characters appended before
            // sending, the stream command first.
            streamingCmd += dataUtils.Add_Check(streamingCmd.toCharArray());
            formatCmd += dataUtils.Add_Check(formatCmd.toCharArray());
            UDPConnect.setToCamera(streamingCmd);
            UDPConnect.setToCamera(formatCmd);
        }
    }

}
