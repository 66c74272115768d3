/*
 * Lists the two defog settings, each with an index and a name, and looks a setting up by its name;
 * the setters alter the shared constant for the whole program.
 */
package com.calmevel.android.project.gimbal.pojo.X30;

public enum Defog {
    AUTO(0, "Auto"),
    OFF(1, "Off"),
    ;

    private int index = 0;
    private String name = null;

    private Defog(int index, String name)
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
     * Returns the constant whose name equals the argument exactly, case included, so "auto" gives
     * null; null, empty or unknown names also give null.
     */
    public static Defog GetByName(String name)
    {
        if ((name == null) || (name.isEmpty()))
        {
            return null;
        }
        for (Defog type : values())
        {
            if (type.getName().compareTo(name) == 0)
            {
                return type;
            }
        }
        return null;
    }
}
