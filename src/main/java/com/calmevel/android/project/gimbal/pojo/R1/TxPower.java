/*
 * Checks transmit power against the 20 to 30 range and parses a +MWTXPOWER reply into an integer.
 */
package com.calmevel.android.project.gimbal.pojo.R1;

/**
 * 发射功率说明
 */
public class TxPower {
    /**
     * 发射功率最小值
     */
    private static final int MIN_VALUE = 20;

    /**
     * 发射功率最大值
     */
    private static final int MAX_VALUE = 30;

    /**
     * 验证发射功率是否有效
     */
    public static boolean Valid(int value) {
        return MIN_VALUE <= value && value <= MAX_VALUE;
    }

    /**
     * 解析 +MWTXPOWER 返回的发射功率，空输入返回 -1
     */
    public static int ParseValue(String value) {
        if (value == null || value.isEmpty()) {
            return -1;
        }

        String string = value;

        string = string.replace(" ", "");
        string = string.replace("+MWTXPOWER:", "");
        // Example: "+MWTXPOWER: 25dbm" reduces to "25". The unit match is case-sensitive, so "dBm"
        // would stay and parseInt would throw.
        string = string.replace("dbm", "");

        return Integer.parseInt(string);
    }
}
