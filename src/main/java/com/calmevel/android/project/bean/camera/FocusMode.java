/*
 * Focus modes keyed by an integer index; GetByIndex scans the constants in order and returns the
 * first one whose index equals the argument.
 */
package com.calmevel.android.project.bean.camera;

public enum FocusMode {
    AUTO(0),FAR(1),NEAR(2),FINGER(3);

    private int index = 0;

    public static FocusMode GetByIndex(int index)
    {
        FocusMode[] cats = FocusMode.values();
        for (FocusMode cat : cats) {
            if(index == cat.getIndex())
            {
                return cat;
            }
        }
        // An index with no match, such as 7 or -1, yields AUTO instead of null.
        return FocusMode.AUTO;
    }

    FocusMode(int index) {
        this.index =index ;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
