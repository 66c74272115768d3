/*
 * Holds an altitude, an aircraft spacing and a route type, plus a direction byte and a multi flag.
 * Only the first three are set by the constructor, and type has no setter, so it is fixed once the
 * event is built.
 */
package com.calmevel.android.project.agriculture.event;

public class AltEvent {

    // 高度
    private float alt;
    // 飞机距离
    private float space;
    // 航线类型
    private int type;
    /**
     * Starts false and stays so unless setMulti is called.
     */
    private boolean multi;

    /**
     * Starts at 0 until setDirection is called.
     */
    private byte direction;

    public AltEvent(float alt, float space, int type) {
        this.alt = alt;
        this.space = space;
        this.type = type;
    }

    public float getAlt() {
        return alt;
    }

    public void setAlt(float alt) {
        this.alt = alt;
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public float getSpace() {
        return space;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public int getType() {
        return type;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }
}
