/*
 * Holds a four-step bandwidth index table and parses a colon-labelled MHz range reply into a pair
 * of integers.
 */
package com.calmevel.android.project.gimbal.pojo.R1;

/**
 * 频宽
 */
public class BandWidth {
    /**
     * 频宽索引最小值
     */
    private static final int MIN_VALUE = 0;

    /**
     * 频宽索引最大值
     */
    private static final int MAX_VALUE = 3;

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
        int result = -1;
        if (!Valid(index)) {
            return -1;
        }

        // Each step halves the value: 0 gives 8, 1 gives 4, 2 gives 2 and 3 gives 1.
        switch (index) {
            case 0: {
                result = 8;
                break;
            }
            case 1: {
                result = 4;
                break;
            }
            case 2: {
                result = 2;
                break;
            }
            case 3: {
                result = 1;
                break;
            }
        }

        return result;
    }

    public static GenericPair<Integer, Integer> ParseValue(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }

        int index = -1;
        String string = value;

        string = string.replace(" ", "");

        // Only text after the last colon is kept, so any label before it, colons included, is
        // dropped.
        index = string.lastIndexOf(":");
        if (-1 == index) {
            return null;
        }

        string = string.substring(index+1);

        string = string.replace("MHz", "");

        GenericPair<Integer, Integer> pair = new GenericPair<Integer, Integer>();


        // Example: "A: 10 - 20MHz" becomes "10-20" and yields (10, 20). A part that is not a
        // number makes parseInt throw NumberFormatException.
        String [] items = string.split("-");
        if (2 != items.length) {
            return null;
        }

        pair.setFirst(Integer.parseInt(items[0]));
        pair.setSecond(Integer.parseInt(items[1]));

        return pair;
    }
}
