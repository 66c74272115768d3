/*
 * Lists the exposure modes, each pairing an index with a separate code value, and finds a mode
 * from that code.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public enum Exposure {
    AUTO(0, 0),
    APERTURE(1, 5), //光圈
    /**
     * The index order differs from the declaration order: SHUTTER has index 3 while GAIN, declared
     * after it, has index 2.
     */
    SHUTTER(3, 8),  //快门
    GAIN(2, 7), //增益
    ;

    private int index = 0;
    private int value = 0;

    private Exposure(int index, int value)
    {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public int getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Lookup is by value, not by index: 7 gives GAIN, while 1 gives null because no mode carries
     * that value.
     */
    public static Exposure GetByValue(int value)
    {
        for (Exposure type: values())
        {
            if (value == type.getValue())
            {
                return type;
            }
        }
        return null;
    }
}
