/*
 * Lists the white balance modes, each with an index and a name, and looks a mode up by its name.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public enum WhiteBalance {
    AUTO(0, "Auto"),
    INDOOR(1, "Indoor"),
    OUTDOOR(2, "Outdoor"),
    ;

    private int index = 0;
    private String name = null;

    WhiteBalance(int index, String name) {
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
     * Unlike the Defog and PhotographStyle lookups, this one ignores case, so "outdoor" and
     * "OUTDOOR" both give OUTDOOR; null, empty or unknown names give null.
     */
    public static WhiteBalance GetByName(String name)
    {
        if ((name == null) || (name.isEmpty()))
        {
            return null;
        }
        for (WhiteBalance item : values())
        {
            if (item.getName().compareToIgnoreCase(name) == 0)
            {
                return item;
            }
        }
        return null;
    }
}
