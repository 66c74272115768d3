/*
 * Parses a multi-line +MWSTATUS reply into a connected flag and a signal strength in dBm.
 */
package com.calmevel.android.project.gimbal.pojo.R1;

/**
 * 无线状态
 */
public class WirelessStatus {
    public static final int MIN_RSSI = -100;
    public static final int MAX_RSSI = 0;

    private boolean connectStatus = false;
    /**
     * Stays at 0 when no RSSI line is parsed.
     */
    private int rssi = MAX_RSSI;

    /**
     * 解析 +MWSTATUS 返回的多行文本（以 \r\n 分隔），
     * 读取连接状态和 "RSSI (dBm)" 行的信号强度
     */
    public static WirelessStatus Parse(String value) {
        WirelessStatus status = null;

        if (value == null || value.isEmpty()) {
            return status;
        }

        String []lines = value.split("\r\n");
        if (lines == null || lines.length == 0) {
            return null;
        }

        status = new WirelessStatus();

        //是否存在Connection Info 节点，存在就是连接上了，不存在就是没有连接上
        boolean hasCon = false;
        for (String line : lines) {
            if (line.contains("Connection Info")) {
                hasCon = true;
                break;
            }
        }

        // The RSSI lines are read only when a Connection Info line exists; with several RSSI lines
        // the last well-formed one wins.
        if (hasCon) {
            for (String line : lines) {
                if (line.contains("RSSI (dBm)")) {
                    String[] items = line.split(":");
                    // A line that does not split into exactly two parts on colons marks the status
                    // as not connected, though an RSSI read from another line is kept.
                    if (2 != items.length) {
                        hasCon = false;
                        continue;
                    }

                    // Example: "RSSI (dBm): -65" splits into "RSSI (dBm)" and " -65", giving -65.
                    int rssi = Integer.parseInt(items[1].trim());

                    status.setRssi(rssi);
                }
            }
        }

        status.setConnectStatus(hasCon);

        return status;
    }

    public boolean getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(boolean connectStatus) {
        this.connectStatus = connectStatus;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
