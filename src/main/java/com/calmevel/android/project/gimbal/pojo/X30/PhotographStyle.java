/*
 * Names the three picture styles, each with an index and a display name, and resolves a display
 * name to its style.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public enum PhotographStyle {
    STANDARD(0, "Standard"),
    GENTLE(1, "Gentle"),
    FLAMBOYANT(2, "Flamboyant"),
    ;

    private int index = 0;
    private String name = null;

    private PhotographStyle(int index, String name)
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
     * Uses an exact, case-sensitive match on the display name: "Gentle" gives GENTLE, while
     * "gentle", null, empty or unknown text gives null.
     */
    public static  PhotographStyle GetByName(String name)
    {
        if ((name == null) || (name.isEmpty()))
        {
            return null;
        }
        for (PhotographStyle item : values())
        {
            if (name.compareTo(item.getName()) == 0)
            {
                return item;
            }
        }
        return null;
    }
}
