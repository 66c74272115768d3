/*
 * Maps frequency indexes 1 to 75 onto values and parses a +MWFREQ range reply into a pair.
 */
package com.calmevel.android.project.gimbal.pojo.R1;

/**
 * 频率描述信息
 */

public class Frequency {
    /**
     * 频率索引最小值
     */
    private static final int MIN_VALUE = 1;

    /**
     * 频率索引最大值
     */
    private static final int MAX_VALUE = 75;

    /**
     * 验证索引是否有效
     */
    public static boolean Valid(int value) {
        return MIN_VALUE <= value && value <= MAX_VALUE;
    }

    /**
     * 根据索引获取实际值，无效索引返回 -1
     */
    public static int GetValueByIndex(int index) {
        if (!Valid(index)) {
            return -1;
        }

        // Linear offset: index 1 gives 2405 and index 75 gives 2479.
        return (index + 2404);
    }

    /**
     * 解析形如 +MWFREQ: 2412 - 2442MHz 的返回值
     */
    public static GenericPair<Integer, Integer> ParseValue(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }

        String string = value;

        // Spaces are removed first so the prefix and unit match; the example reply reduces to
        // "2412-2442", giving (2412, 2442).
        string = string.replace(" ", "");
        string = string.replace("+MWFREQ:", "");
        string = string.replace("MHz", "");

        GenericPair<Integer, Integer> pair = null;

        String [] items = string.split("-");
        // Any count of parts other than two yields null; non-numeric parts make parseInt throw.
        if (null != items && 2 == items.length) {
            pair = new GenericPair<>();
            pair.setFirst(Integer.parseInt(items[0]));
            pair.setSecond(Integer.parseInt(items[1]));
        }

        return pair;
    }
}
