/*
 * Plain data holder of four public fields, with no behavior of its own.
 */
package com.calmevel.android.project.agriculture.user.mode;

public class LeaseAccountCheck {
    public Number foregift;
    public int allow;
    public Number point;
    public Number totalPoint;
}
