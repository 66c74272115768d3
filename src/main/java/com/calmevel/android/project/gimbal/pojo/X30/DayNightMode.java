/*
 * Names the camera's two day/night modes, each with a numeric index and a display name, and maps a
 * name string back to a mode; the setters change the single shared constant seen by every user of
 * the enum.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public enum DayNightMode {
    COLOR(0, "Color"),
    BLACKWHITE(1, "BlackWhite"),
    ;

    private int index = 0;
    private String name = null;

    private DayNightMode(int index, String name)
    {
        this.index = index;
        this.name = name;
    }
    public int getIndex() {
        return index;
    }
    public String getName() {
        return name;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Matching is exact and case-sensitive, and null or empty input gives null. The text
     * "Mechanism" also yields COLOR: on the first pass it fails to equal "Color", so the else
     * branch returns COLOR before BLACKWHITE is ever tried.
     */
    public static DayNightMode GetByName(String name)
    {
        if ((name == null) || (name.isEmpty()))
        {
            return null;
        }
        for (DayNightMode item : values())
        {
            if (name.compareTo(item.getName()) == 0)
            {
                return item;
            }
            else if (name.compareTo("Mechanism") == 0)
            {
                return COLOR;
            }
        }
        return null;
    }
}
