/*
 * Maps each delay choice to an index and a number of seconds; GetByTime finds the constant whose
 * time equals the argument by scanning values() in declaration order.
 */
package com.calmevel.android.project.bean.camera;

public enum DelayTime {
    THREE(0,3),FIVE(1,5),SEVEN(2,7),ZERO(3,0);

    private int index = 0;

    private int time= 0 ;

    public static DelayTime GetByTime(int time)
    {
        DelayTime[] cats = DelayTime.values();
        for (DelayTime cat : cats) {
            if(time == cat.getTime())
            {
                return cat;
            }
        }
        // Any time with no match, such as 4, falls back to THREE instead of null.
        return DelayTime.THREE;
    }

    DelayTime(int index,int time) {
        this.index =index ;
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public int getTime() {
        return time;
    }

    /**
     * Setters change the shared enum constant itself, so a new value is seen everywhere that
     * constant is used and changes what GetByTime matches.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
